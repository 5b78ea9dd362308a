/*
 * Result model carrying only a session id string.
 */
package com.valletro.trade;

public interface IGetSessionModel extends ITradeBaseModel {
   public String getSessionID();
}
