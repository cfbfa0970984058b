// Stand-in for RxFragment of rxlifecycle2's components on androidx: the app binds its requests
// until the fragment's DESTROY_VIEW (BaseRepository), the one event this sends.
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public abstract class RxFragment extends Fragment implements LifecycleProvider<FragmentEvent> {
    private final PublishSubject<FragmentEvent> events = PublishSubject.create();

    @Override
    public Observable<FragmentEvent> lifecycle() {
        return events;
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(events, event);
    }

    /** Bound until the fragment's view is destroyed. */
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void onDestroyView() {
        events.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }
}
