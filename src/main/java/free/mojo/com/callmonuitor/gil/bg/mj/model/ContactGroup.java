package free.mojo.com.callmonuitor.gil.bg.mj.model;

import java.util.ArrayList;

/**
 * POJO Class holding a titled list of items.
 **/
public class ContactGroup {
    /**
     * Untyped list with no element type. It stays null until setItems is called, so getItems can
     * return null.
     */
    private ArrayList items;
    private String title;

    /**
     * @return The items of this group.
     */
    public ArrayList getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

}
