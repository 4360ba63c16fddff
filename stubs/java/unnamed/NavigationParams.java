// Stand-in for Chromium's org.chromium.content_public.browser.LoadUrlParams (engine Java API, not
// served by a registry), under the name the code writes.
package unnamed;

import org.chromium.content_public.common.ResourceRequestBody;

import java.util.Map;

/**
 * Unlike LoadUrlParams, which has getters for each setting, this stub stores every setting but
 * returns only the URL.
 */
public class NavigationParams {
    private final String mUrl;
    private final int mTransitionType;
    private int mLoadUrlType;
    private int mMethod;
    private Map<String, String> mExtraHeaders;
    private ResourceRequestBody mPostData;

    public NavigationParams(String url, int transitionType) {
        mUrl = url;
        mTransitionType = transitionType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setLoadType(int loadType) {
        mLoadUrlType = loadType;
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        mExtraHeaders = extraHeaders;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public void setPostData(ResourceRequestBody postData) {
        mPostData = postData;
    }
}
