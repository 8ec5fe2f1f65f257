/*
 * Answers actions sent from a web page through IFeature.execute, while init and dispose do
 * nothing.
 */
package a.HBuilder.integrate.webview;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class WebViewMode_FeatureImpl implements IFeature {
	public WebViewMode_FeatureImpl() {}
	@Override
	public void init(AbsMgr pAppManager, String pFeatureName) {}
	@Override
	public void dispose(String pAppId) {}
	@Override
	public String execute(IWebview pWebview, String pAction, String[] pArgs) {
		// Only the action "test" returns a value: a fixed string wrapped by JSUtil as a JavaScript
		// variable.
		if("test".equals(pAction)){
			// 包装为JavaScript字符串后返回
			return JSUtil.wrapJsVar("xxxxxxxxxx");
		}
		// Every other action, including a null one, gets null.
		return null;
		}
	
}
