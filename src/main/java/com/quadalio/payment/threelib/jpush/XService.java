/*
 * Registers the JPush common service under this app's own class without changing its behavior.
 */
package com.quadalio.payment.threelib.jpush;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {

}
