// Stand-in for the Facebook Audience Network SDK (an ad service, not served): no ad is ever loaded.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
