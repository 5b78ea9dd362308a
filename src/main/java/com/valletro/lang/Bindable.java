package com.valletro.lang;

/**
 * Default interface for bindable.
 * @param <M> The type of the underlying model/data of this bindable
 */
public interface Bindable<M>
{
	/**
	 * Bind a model to this object.
	 * {@code bind(M)} method should be called only once, there is no need to call {@code losse()} before that.<br>
	 * If the model is already bound to this bindable, {@code rebind(M)} should be called instead
	 * @param m The model to bind
	 */
	void bind(M m);
	
	/**
	 * Rebind a model to this object<br>
	 * If the model is still bound to this already, nothing will happen
	 * @param m The model to bind
	 */
	void rebind(M m);
	
	/**
	 * This operation should be called after the bindable should release some resources
	 * Typically operations of losse() operation are
	 * <ul>
	 * <li>Remove data listener from model</li>
	 * <li>reset field values, set null to un-used objects</li>
	 * <li>Execute any clean up routine</li>
	 * </ul>
	 */
	void losse();
	
	/**
	 * Default interface for observer
	 * @param <M> The type of model of associated observable
	 */
	public static interface Observer<M>
	{
		/**
		 * This method will be executed by the observable after a {@code bind} operation has been executed
		 * <b>This method will be executed inside the {@code bind} operation.</b>
		 * @param model The model being bound
		 */
		void modelBound(M model);
		
		/**
		 * This method will be executed by the observable after a {@code rebind} operation has been executed
		 * <b>This method will be executed inside the {@code rebind} operation.</b>
		 * @param model The model being rebound
		 */
		void modelUpdate(M model);
		
		/**
		 * This method will be executed by the observable after a {@code losse} operation has been executed
		 * <b>This method will be executed inside the {@code losse} operation.</b>
		 */
		void modelLosse();
	}
}
