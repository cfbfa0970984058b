/*
 * Passes each search from the view to the data source and sends its answer back to the view. Every
 * call takes the next request number and keeps it in its callback, so an answer reaches the view
 * only if no later search was started. The counter is shared by both kinds of search, so a science
 * search makes a pending registration answer stale, and the other way round.
 */
package com.mibeto.village.edingdoctor.main.search;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.trello.rxlifecycle2.LifecycleProvider;

public class SearchPresenter implements SearchContract.ISearchPresenter {
    private SearchContract.ISearchView mView;
    /** Numbers the requests, so that only the answer to the latest one reaches the view. */
    private int mRequest;
    private SearchContract.ISearchSource mSource;

    /**
     * The source is fixed at construction; the view comes later through attachView.
     */
    public SearchPresenter(SearchContract.ISearchSource mSource) {
        this.mSource = mSource;
    }

    @Override
    public void searchScience(String keyword, String start, String pageSize) {
        // Increment before the call so this callback holds its own number; e.g. requests 3 and 4
        // in flight, only 4's answer passes the check.
        final int request = ++mRequest;
        // The view is cast to LifecycleProvider, so a view that does not implement it makes this
        // throw ClassCastException.
        mSource.searchScience((LifecycleProvider) mView, keyword, start, pageSize, new IBaseCallBack<ScienceCollectListData>() {
            @Override
            public void onSuccess(ScienceCollectListData data) {
                // Stale answers are dropped without calling the view, so it gets no callback for
                // superseded searches.
                if (request == mRequest) {
                    mView.onSearchScienceReceiver(data, null, 0);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                if (request == mRequest) {
                    // Failure reaches the view as null data plus the message and code from the
                    // source.
                    mView.onSearchScienceReceiver(null, msg, code);
                }
            }
        });
    }

    @Override
    public void searchRegistration(String clinicId, String startTime, String endTime, String department, String doctor, String type, String patientName, int start, int pageSize,String doctorId) {
        // Uses the same counter as searchScience, so either search makes the other's pending
        // answer stale.
        final int request = ++mRequest;
        mSource.searchRegistration((LifecycleProvider) mView, clinicId, startTime, endTime, department, doctor, type, patientName, start, pageSize,doctorId, new IBaseCallBack<ReferralHistoryData>() {
            @Override
            public void onSuccess(ReferralHistoryData data) {
                if (request == mRequest) {
                    mView.onSearchRegistrationReceiver(data, null, 0);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                if (request == mRequest) {
                    mView.onSearchRegistrationReceiver(null, msg, code);
                }
            }
        });
    }

    @Override
    public void attachView(SearchContract.ISearchView iView) {
        // Must run before a search, since both search methods cast and pass mView.
        mView = iView;
    }

    @Override
    public void detachView(SearchContract.ISearchView iView) {
        // The argument is ignored; whichever view is held is cleared.
        mView = null;
    }
}
