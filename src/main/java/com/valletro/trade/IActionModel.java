/*
 * Result model that adds only a success flag to the shared base model.
 */
package com.valletro.trade;

public interface IActionModel extends ITradeBaseModel {

    public boolean isSuccess();

}
