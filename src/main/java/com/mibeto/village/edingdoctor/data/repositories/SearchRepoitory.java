/*
 * Backs the search screen with two lookups, article search and registration search, each forwarded
 * unmapped through observerNoMap, with one shared instance from getInstance. searchRegistration
 * calls the same getDoctorReferralHistoryData endpoint, with the same ten values, as
 * PatientRepository.getReferralHistoryListData.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.main.search.SearchContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class SearchRepoitory extends BaseRepository implements SearchContract.ISearchSource {

    public static volatile SearchRepoitory mSearchRepository;

    /**
     * Creation locks on ScienceRepository's class object, so it is serialized with
     * ScienceRepository.getInstance and with any other code holding that monitor.
     */
    public static SearchRepoitory getInstance() {
        if (mSearchRepository == null) {
            synchronized (ScienceRepository.class) {
                if (mSearchRepository == null) {
                    mSearchRepository = new SearchRepoitory();
                }
            }
        }
        return mSearchRepository;
    }

    @Override
    public void searchScience(LifecycleProvider lifecycleProvider, String token, String key, String startRow, IBaseCallBack<ScienceCollectListData> callBack) {
        // startRow is forwarded as a String, with no parsing.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().searchScience(token, key, startRow), callBack);
    }

    @Override
    public void searchRegistration(LifecycleProvider lifecycleProvider, String token, String doctorId, String hosId, String type, String keyword, String diseaseId, String sort, int page, int limit, String date, IBaseCallBack<ReferralHistoryData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getDoctorReferralHistoryData(token, doctorId, hosId, type, keyword, diseaseId, sort, page, limit, date), callBack);
    }
}
