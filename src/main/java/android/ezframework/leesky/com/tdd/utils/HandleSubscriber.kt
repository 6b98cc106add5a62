/*
 * Observer base class that keeps the subscription handle from onSubscribe and disposes of it once
 * the stream ends in an error or completes; subclasses can override onNext to use the results.
 */
package android.ezframework.leesky.com.tdd.utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class HandleSubscriber<T> : Observer<T> {

    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(result: T & Any) {
        // Results are ignored by default.
    }


    override fun onError(e: Throwable) {
      // The handle stays null if onSubscribe was never called.
      if(disposable != null) {
          disposable!!.dispose()
      }
    }


    override fun onComplete() {
        if(disposable != null) {
            disposable!!.dispose()
        }
    }
}
