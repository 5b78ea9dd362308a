package com.valletro.trade;

/**
 * Maps a message ID, such as the ITradeService constants, to the model that will hold that
 * response.
 */
public interface ITradeModelFactory {

    /**
     * Create a model for the given server message id
     * 
     * @param msgId Targeted server msgId/tag
     * @return The model
     */
    public ITradeBaseModel createModel(short msgId);
}
