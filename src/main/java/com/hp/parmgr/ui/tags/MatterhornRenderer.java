/*
 * Adds no behavior of its own: the constructor passes all five arguments unchanged to
 * KeystoneRenderer, so everything is inherited.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.ui.SelectionManager;

import java.util.ResourceBundle;

public class MatterhornRenderer extends KeystoneRenderer {
    public MatterhornRenderer(Discovery discovery, String urlBase, 
        ResourceBundle res, SelectionManager selManager, boolean selectChassis) {
        super(discovery, urlBase, res, selManager, selectChassis);
    }
}
