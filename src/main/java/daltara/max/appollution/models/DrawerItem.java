package daltara.max.appollution.models;

/**
 * A row of the navigation drawer: its label, icon and the kind of screen it opens.
 */
public class DrawerItem {
    private final String itemName;
    private final int imgResID;
    /**
     * An Integer, so a row may have a null type.
     */
    private final Integer menuItemType;

    /**
     * The row keeps exactly the values it is given; it has no setters.
     */
    public DrawerItem(String itemName, int imgResID, Integer menuItemType) {
        this.itemName = itemName;
        this.imgResID = imgResID;
        this.menuItemType = menuItemType;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public Integer getMenuItemType() {
        return menuItemType;
    }
}
