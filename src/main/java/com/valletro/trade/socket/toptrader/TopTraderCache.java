/*
 * Keeps trade models in two levels of maps, by message ID and then by string key, and creates each
 * model on first request. getCache looks up or creates under a lock on this object, contain only
 * looks up, getCaches walks all models for one ID, and releaseCaches empties everything.
 */
package com.valletro.trade.socket.toptrader;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TopTraderCache {

	/**
	 * Inner maps are created lazily per message ID and are removed only by releaseCaches.
	 */
	private final Map<Short, Map<CharSequence, ITradeBaseModel>> m_hModel = new ConcurrentHashMap<>();

	ITradeBaseModel getCache(short sMSGID) {
		// Callers that hold one model per message ID use the fixed key "0".
		return getCache(sMSGID, "0");
	}

	ITradeBaseModel getCache(final short sMSGID, final String sKey) {
		// The lock makes check-then-create atomic, so concurrent callers with the same ID and key
		// get the same model.
		synchronized (this) {
			Map<CharSequence, ITradeBaseModel> hRS = m_hModel.get(sMSGID);

			if (hRS == null) {
				hRS = new ConcurrentHashMap<>();

				m_hModel.put(sMSGID, hRS);
			}

			ITradeBaseModel oRS = hRS.get(sKey);

			if (oRS == null) {
				oRS = createModel(sMSGID);

				hRS.put(sKey, oRS);
			}

			return oRS;
		}
	}

	Iterator<ITradeBaseModel> getCaches(short sMSGID) {
		synchronized (this) {
			Map<CharSequence, ITradeBaseModel> hRS = m_hModel.get(sMSGID);

			if (hRS == null) {
				return Collections.<ITradeBaseModel>emptyList().iterator();
			}

			// Gives a weakly consistent view of the live inner map, and iteration runs outside the
			// lock.
			return hRS.values().iterator();
		}
	}

	ITradeBaseModel contain(short sMSGID, String sKey) {
		synchronized (this) {
			Map<CharSequence, ITradeBaseModel> hRS = m_hModel.get(sMSGID);

			if (hRS == null) {
				// Nothing is created here; null means no model for that ID and key.
				return null;
			}

			return hRS.get(sKey);
		}
	}

	/**
	 * Called when the model does not exist.
	 */
	public ITradeBaseModel createModel(short sMSGID) {
		return DefaultTradeModelFactory.getInstance().createModel(sMSGID);
	}

	public void releaseCaches() {
		// Runs without the lock the other methods take.
		m_hModel.clear();
	}

}
