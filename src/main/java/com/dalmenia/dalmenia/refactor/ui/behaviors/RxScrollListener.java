/*
 * Turns scrolling of a RecyclerView into an Observable that emits when the last item is on screen.
 * Only the final end-reached event of a burst is delivered, after a 150 ms debounce.
 */
package com.dalmenia.dalmenia.refactor.ui.behaviors;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class RxScrollListener {

    public static Observable<Void> addDebounceListener(RecyclerView recyclerView, LinearLayoutManager layoutManager){
        // Each subscription attaches its own scroll listener to the RecyclerView.
        Observable<Void> scrollObservable = Observable.create((Observable.OnSubscribe<Void>) subscriber -> {
            RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                int visibleItemCount, totalItemCount, pastVisibleItems;
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    if (totalItemCount > 0) {
                        // Example: 20 items, first visible position 16 and 4 on screen give 20 >=
                        // 20, so an event is emitted.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            //reached the end of the list
                            subscriber.onNext(null);
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(onScrollListener);
        });
        // An event passes only after 150 ms with no newer event.
        return scrollObservable.debounce(150, TimeUnit.MILLISECONDS);
    }
}
