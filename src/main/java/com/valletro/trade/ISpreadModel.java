/*
 * Price-tiered spread table: setSpreadTable supplies price and spread arrays, and callers then
 * look up the bid or ask spread for a given price.
 */
package com.valletro.trade;

public interface ISpreadModel extends ITradeBaseModel {
   public float getPrice(int nIndex);
   public int getSpreadTableSize();
   public void setSpreadTable(float[] fPrice, float[] fSpread);
   public float getBidSpread(float fPrice);
   public float getAskSpread(float fPrice);
}
