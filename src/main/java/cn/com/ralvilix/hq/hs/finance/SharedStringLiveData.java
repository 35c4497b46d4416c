/*
 * One String LiveData for the whole process, created on the first getInstance call and then
 * returned to every caller.
 */
package cn.com.ralvilix.hq.hs.finance;

final class SharedStringLiveData extends androidx.lifecycle.MutableLiveData<String> {
    private static SharedStringLiveData instance;

    public static SharedStringLiveData getInstance() {
        if(instance == null) {
            instance = new SharedStringLiveData();
        }
        return instance;
    }
}
