/*
 * Callback that receives the KeyValue of a tapped row.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.adapter;

import free.mojo.com.callmonuitor.gil.bg.mj.model.KeyValue;

public interface ItemClickListener{
    void onItemClick(KeyValue keyValue);
}
