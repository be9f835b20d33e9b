/*
 * Orders contacts by the letter group of their nickname's pinyin, placing the "#" group after
 * every other group.
 */
package com.elmetec.util;

import com.elmetec.bean.Contact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contact> {

	@Override
	public int compare(Contact o1, Contact o2) {
		String st1=PinYin.getPinYin1(o1.getNickName());
		String st2=PinYin.getPinYin1(o2.getNickName());
		// Contacts in the same group compare equal, so their order within a group is left to the
		// sorting routine.
		if (PinYin.getAlpha(st1).equals(PinYin.getAlpha(st2))) {
			return 0;
		} else if (PinYin.getAlpha(st2).equals("#")) {
			return -1;
		} else if (PinYin.getAlpha(st1).equals("#")) {
			return 1;
		} else {
			return PinYin.getAlpha(st1).compareTo(PinYin.getAlpha(st2));
		}
	}

}
