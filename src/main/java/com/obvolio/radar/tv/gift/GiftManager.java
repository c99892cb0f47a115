/*
 * Holds one shared gift selection and a list of combo listeners. Callers get the shared instance
 * from getInstance and register listeners. Each notify method then passes the combo count to every
 * registered listener, in the order they were added. The copy-on-write list lets a listener remove
 * itself inside a callback without disturbing the loop in progress.
 */
package com.obvolio.radar.tv.gift;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftManager{
	private CopyOnWriteArrayList<Listener>listeners=new CopyOnWriteArrayList<Listener>();
	private GiftItemInfo gift;
	private boolean paused;
	private static GiftManager mIstance;
	public static GiftManager getInstance(){
		if(mIstance==null){
			synchronized (GiftManager.class) {
				if(mIstance==null){
					mIstance=new GiftManager();
				}
			}
		}
		return mIstance;
	}

	public GiftManager() {
		paused=false;
	}

	public void setGift(GiftItemInfo gift) {
		this.gift = gift;
	}
	
	
	public GiftItemInfo getGift(){
		return gift;
	}
	
	public void addListener(Listener listener) {
		// Registration is refused while paused, and a listener already present is not added a
		// second time, so it hears each event once.
		if(paused || listeners.contains(listener) ){
			return ;
		}
		listeners.add(listener);
	}

	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}
	
	public void clearListeners(){
		listeners.clear();
	}

	public void notifyComboEnded(int comboCount) {
		Iterator<Listener> iter=listeners.iterator();
		while (iter.hasNext()) {
			Listener listener=iter.next();
			listener.onComboEnded(comboCount);
		}
	}

	public void notifyComboUpdated(int comboCount) {
		Iterator<Listener> iter=listeners.iterator();
		while (iter.hasNext()) {
			Listener listener=iter.next();
			listener.onComboUpdated(comboCount);
		}
	}


	public interface Listener{
		void onComboUpdated(int comboCount);
		void onComboEnded(int comboCount);
	}

}
