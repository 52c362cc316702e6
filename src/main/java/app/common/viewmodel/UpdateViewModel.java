package app.common.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class UpdateViewModel extends ViewModel {

    private final MutableLiveData<String> updateInfo = new MutableLiveData<>();

    public LiveData<String> getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String info) {
        updateInfo.setValue(info);
    }
}
