package com.admogo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMogo manager: a registry of the attached AdMogoLayouts
 * that clear() empties, dropping their listeners.
 */
public class AdMogoManager {
	static final List<AdMogoLayout> layouts = new ArrayList<AdMogoLayout>();

	public static void clear() {
		for (AdMogoLayout layout : new ArrayList<AdMogoLayout>(layouts)) {
			layout.setAdMogoListener(null);
		}
		layouts.clear();
	}
}
