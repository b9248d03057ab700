package com.lecloud.skin.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DefinitionMapper {

	private static DefinitionMapper instance;
	
	private final HashMap<String, String> definitionNames = new HashMap<String, String>();
	private final HashMap<String, String> extraDefinitionNames = new HashMap<String, String>();
	
	/**
	 * Sorts the definitions into eight slots from highest to lowest quality,
	 * each as "key;name". Returns an empty array if a key has no name.
	 */
	public String[] groupByDefinition(String[] definitions, boolean isCollection) {
		// Slots are chosen by name substring, not by key. Slot 0 is 4 K, then 1080P, 720P, 原画, 超清,
		// 高清, 标清 and 流畅. Example: {"13","22"} gives slot 2 "22;720P" and slot 6 "13;标清", with the
		// rest left null. A later key with the same name overwrites an earlier one. Names that
		// match no slot are dropped.
		String[] groupdefinitions = new String[8];
		for (int i = 0; i < definitions.length; i++) {
			String value = getDefinitionName(definitions[i],isCollection);
			// A single key without a name empties the whole result, not only that entry.
			if(value == null) {
				return new String[0];
			} else if (value.contains("4 K")) {
				groupdefinitions[0] = definitions[i]+";"+value;
			} else if (value.contains("1080P")) {
				groupdefinitions[1] = definitions[i]+";"+value;
			} else if (value.contains("720P")) {
				groupdefinitions[2] = definitions[i]+";"+value;
			} else if (value.contains("原画")) {
				groupdefinitions[3] = definitions[i]+";"+value;
			} else if (value.contains("超清")) {
				groupdefinitions[4] = definitions[i]+";"+value;
			} else if (value.contains("高清")) {
				groupdefinitions[5] = definitions[i]+";"+value;
			} else if (value.contains("标清")) {
				groupdefinitions[6] = definitions[i]+";"+value;
			} else if (value.contains("流畅")) {
				groupdefinitions[7] = definitions[i]+";"+value;
			}
		}
		return groupdefinitions;
	}
	
	/**
	 * Built lazily on the first call, and the same instance is returned after that.
	 */
	public static DefinitionMapper getInstance() {
		if (instance == null) {
			instance = new DefinitionMapper();
		}
		return instance;
	}
	
	private DefinitionMapper() {
		definitionNames.put("10", "流畅");
		definitionNames.put("13", "标清");
		definitionNames.put("16", "高清");
		definitionNames.put("19", "超清");
		definitionNames.put("22", "720P");
		definitionNames.put("25", "1080P");
		definitionNames.put("28", "4 K");
	}
	
	/**
	 * Adds definition names that are looked up when isCollection is set.
	 * 
	 * @param extraDefinitionNames A map of key value pairs for the definition names
	 */
	public void addExtraDefinitions(HashMap<String, String> extraDefinitionNames) {
		// Existing keys are overwritten and earlier entries kept; nothing in this class removes
		// them.
		this.extraDefinitionNames.putAll(extraDefinitionNames);
	}
	
	/**
	 * Gets the definition name for a key.
	 * 
	 * @param policy The key in the data-set
	 * @param isCollection Whether to look in the extra definitions instead of the built-in ones
	 * @return The definition name or null if not found
	 */
	public String getDefinitionName(String policy,boolean isCollection) {
		// isCollection picks exactly one map. A key that exists only in the other map returns
		// null.
		if (definitionNames.containsKey(policy) && !isCollection) {
			return definitionNames.get(policy);
		}else if(extraDefinitionNames.containsKey(policy) && isCollection){
			return extraDefinitionNames.get(policy);
		}
		return null;
	}
	
	/**
	 * Checks the received policies and filters out entries that do 
	 * not have entries in the built-in data-set.
	 * 
	 * @param policies The policies to check
	 * @return An array of the policies that exist in the data-set
	 */
	public String[] retainKnownDefinitions(Set<String> policies) {
		// The checks use a copy, so the caller's set is never changed. The result comes out in
		// HashSet order, which is unspecified.
		Set<String> retainedPolicies = new HashSet<String>(policies);
		for (String policy : policies) {
			if (!definitionNames.containsKey(policy)) {
				retainedPolicies.remove(policy);
			}
		}
			
		return retainedPolicies.toArray(new String[retainedPolicies.size()]);
	}
}
