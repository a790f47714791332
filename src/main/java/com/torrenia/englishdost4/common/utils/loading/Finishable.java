package com.torrenia.englishdost4.common.utils.loading;

/**
 * Something that reports when its loading is complete.
 */
public interface Finishable {
	/**
	 * @return whether or not everything has finished loading
	 */
	boolean isWritingFinished();

	void onFinished();
}
