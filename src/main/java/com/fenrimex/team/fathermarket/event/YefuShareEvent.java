/*
 * Pairs an int index with a YeFuListDao.YeFuList; with no constructor, they start as 0 and null.
 */
package com.fenrimex.team.fathermarket.event;

import com.fenrimex.team.fathermarket.bean.YeFuListDao;

public class YefuShareEvent {
	public int index;
	public YeFuListDao.YeFuList list;
}
