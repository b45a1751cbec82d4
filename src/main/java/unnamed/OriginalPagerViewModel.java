package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.originalarea.model.OriginalPagerEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The original area's tabs (OriginalBookListActivity): the channels the server lists for the
 * store's module pages, each a list page of the original area; the page opens on the tab of the
 * channel the store's link named.
 */
public class OriginalPagerViewModel {

    /** The page type the area's lists draw their rows under. */
    public static final String PAGE_TYPE = "bookstore_original_area";

    private final MutableLiveData<OriginalPagerEntity> pagerLiveData = new MutableLiveData<>();
    private String tabType;

    public MutableLiveData<OriginalPagerEntity> getPagerLiveData() {
        return pagerLiveData;
    }

    /** The channel (tab type) the area was opened for. */
    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void loadData() {
        ServiceLocator2.get(BookCategoryModel.ModuleApi.class).getModuleTabs(PAGE_TYPE, tabType)
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<BaseGenericResponse<List<IntentBookCategory>>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<List<IntentBookCategory>> response) {
                        if (response == null || TextUtil.isEmpty(response.getData())) {
                            return;
                        }
                        List<IntentBookCategory> tabs = response.getData();
                        int first = 0;
                        for (int i = 0; i < tabs.size(); i++) {
                            tabs.get(i).setPageType(PAGE_TYPE);
                            if (tabType != null && tabType.equals(tabs.get(i).getTab())) {
                                first = i;
                            }
                        }
                        pagerLiveData.postValue(new OriginalPagerEntity(tabs, first));
                    }
                });
    }

    /** The page statistics code of a tab; empty when the tabs are not loaded. */
    public String getStatCode(int index) {
        OriginalPagerEntity entity = pagerLiveData.getValue();
        if (entity == null || entity.getIntentList() == null || index < 0 || index >= entity.getIntentList().size()) {
            return "";
        }
        return entity.getIntentList().get(index).getStat_code();
    }
}
