// TEMPORARY placeholder so KeyRenderer compiles; the step that brings the real class (Step 4) deletes this file.
package com.zennobex.keyboardview.keyboard.morekeys; public abstract class MoreKeysKey extends com.zennobex.keyboardview.keyboard.Key { private MoreKeysKey() { super(null, 0, 0, null, null, 0, 0, 0, 0, 0, 0, 0, 0); } }
