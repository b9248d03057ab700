/*
 * Keeps the controller and the definition fixed at construction and, when run, calls
 * playVideoByDefinition with it; each switch needs its own task.
 */
package com.braroto.sdk.play.control;

/**
 * Plays the chosen definition once the old stream has stopped.
 */
class ChangeStreamTask implements Runnable {
	final PlayController controller;
	private final String definition;

	ChangeStreamTask(PlayController controller, String definition) {
		this.controller = controller;
		this.definition = definition;
	}

	@Override
	public void run() {
		controller.playVideoByDefinition(definition);
	}
}
