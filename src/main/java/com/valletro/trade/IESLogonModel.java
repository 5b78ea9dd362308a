/*
 * Result model exposing two string values named ERND and ESESS.
 */
package com.valletro.trade;

public interface IESLogonModel extends ITradeBaseModel {
   public String getERND();
   public String getESESS();
}
