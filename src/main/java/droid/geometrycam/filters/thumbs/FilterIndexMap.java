/*
 * Static catalogue of filter names. names gives the order in which the thumbnail list shows them,
 * and indexByName pairs each name with an integer. Both are filled once by the static initializer
 * when the class is first used. Both are public and mutable, so code that changes one must keep
 * the other in step.
 */
package droid.geometrycam.filters.thumbs;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterIndexMap {
	public static HashMap<String,Integer> indexByName = new HashMap<String, Integer>();
	public static ArrayList<String> names = new ArrayList<String>();
	static {
		// NONE is added first, so it becomes the first thumbnail and pairs with 0.
		names.add("NONE");
		indexByName.put("NONE", 0);

		// List position and mapped integer differ: AMARO sits at position 1 but maps to 23, and
		// WARM at position 2 maps to 12.
		names.add("AMARO");indexByName.put("AMARO",23);

		names.add("WARM");indexByName.put("WARM",12);
		names.add("FAIRYTALE");indexByName.put("FAIRYTALE", 1);
		names.add("SUNRISE");indexByName.put("SUNRISE", 2);
		names.add("SUNSET");indexByName.put("SUNSET", 3);
		names.add("WHITECAT");indexByName.put("WHITECAT", 4);
		names.add("BLACKCAT");indexByName.put("BLACKCAT", 5);
		names.add("BEAUTY");indexByName.put("BEAUTY", 6);
		names.add("SKINWHITEN");indexByName.put("SKINWHITEN", 7);
		names.add("HEALTHY");indexByName.put("HEALTHY", 8);
		names.add("SWEETS");indexByName.put("SWEETS", 9);
		names.add("ROMANCE");indexByName.put("ROMANCE", 10);
		names.add("SAKURA");indexByName.put("SAKURA", 11);
		names.add("ANTIQUE");indexByName.put("ANTIQUE", 13);
		names.add("NOSTALGIA");indexByName.put("NOSTALGIA", 14);
		names.add("CALM");indexByName.put("CALM", 15);
		names.add("LATTE");indexByName.put("LATTE", 16);
		names.add("TENDER");indexByName.put("TENDER", 17);
		names.add("COOL");indexByName.put("COOL", 18);
		names.add("EMERALD");indexByName.put("EMERALD", 19);
		names.add("EVERGREEN");indexByName.put("EVERGREEN", 20);
		names.add("CRAYON");indexByName.put("CRAYON", 21);
		names.add("SKETCH");indexByName.put("SKETCH", 22);

		names.add("BRANNAN");indexByName.put("BRANNAN", 24);
		names.add("BROOKLYN");indexByName.put("BROOKLYN", 25);
		names.add("EARLYBIRD");indexByName.put("EARLYBIRD", 26);
		names.add("FREUD");indexByName.put("FREUD", 27);
		names.add("HEFE");indexByName.put("HEFE", 28);
		names.add("HUDSON");indexByName.put("HUDSON", 29);
		names.add("INKWELL");indexByName.put("INKWELL", 30);
		names.add("KEVIN");indexByName.put("KEVIN", 31);
		names.add("LOMO");indexByName.put("LOMO", 32);
		names.add("N1977");indexByName.put("N1977", 33);
		names.add("NASHVILLE");indexByName.put("NASHVILLE", 34);
		names.add("PIXAR");indexByName.put("PIXAR", 35);
		names.add("RISE");indexByName.put("RISE", 36);
		names.add("SIERRA");indexByName.put("SIERRA", 37);
		names.add("SUTRO");indexByName.put("SUTRO", 38);
		// Forty names in all, each paired with a distinct integer from 0 to 39. ThumbAdapter
		// lowercases a name such as N1977 to find its thumbnail asset.
		names.add("TOASTER2");indexByName.put("TOASTER2", 39);

	}

}
