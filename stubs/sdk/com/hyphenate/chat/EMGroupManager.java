/*
 * Stand-in for the Hyphenate IM SDK (see IMHub): the group manager. The hub has chat rooms but no groups,
 * so there is nothing to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
