// Stand-in for the swipe helper library's Extension (com.loopeer.itemtouchhelperextension, not
// served by any reachable registry): a view holder that says how far its row swipes open.
package com.loopeer.itemtouchhelperextension;

public interface Extension {
    float getActionWidth();
}
