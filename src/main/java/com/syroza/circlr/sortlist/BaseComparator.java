/*
 * Orders sort models by whole spelling and puts every entry whose first letter is "#" after all
 * others; "#" entries are also ordered by spelling.
 */
package com.syroza.circlr.sortlist;

import java.util.Comparator;

public class BaseComparator<T> implements Comparator<BaseSortModel<T>> {

	@Override
	public int compare(BaseSortModel<T> o1, BaseSortModel<T> o2) {
		// 根据拼音排序，首字母为#的排在最后
		if (o1.getFirstLetter().equals("#")) {
			if (o2.getFirstLetter().equals("#")) {
				return o1.getWholeSpell().compareTo(o2.getWholeSpell());
			} else {
				return 1;
			}
		} else {
			if (o2.getFirstLetter().equals("#")) {
				return -1;
			} else {
				return o1.getWholeSpell().compareTo(o2.getWholeSpell());
			}
		}
	}
}
