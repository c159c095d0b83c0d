/*
 * Holds DataObserver listeners in add order and hands each change list to every non-null one; an
 * observer added twice is called twice.
 */
package com.lorvivia.zjh.db.dao;

import java.util.ArrayList;
import java.util.List;

public class DataObserverList {
	private List<DataObserver> observers = new ArrayList<>();

	public void addObserver(DataObserver observer){
		observers.add(observer);
	}

	public void removeObserver(DataObserver observer){
		observers.remove(observer);
	}

	public void notifyObservers(List<DataObserver.ChangeEntry> list){
		for (DataObserver observer : observers) {
			if (observer == null)
				continue;
			observer.onChange(list);
		}
	}
}
