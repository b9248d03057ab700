/*
 * Small replacement of a third-party download toolkit: the states of one download.
 */
package com.thirdparty.toolkit.http;

public enum DownloadState {
    WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED
}
