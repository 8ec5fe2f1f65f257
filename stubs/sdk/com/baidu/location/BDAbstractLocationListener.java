// Stand-in for the Baidu location SDK (not served): a location listener to extend.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
