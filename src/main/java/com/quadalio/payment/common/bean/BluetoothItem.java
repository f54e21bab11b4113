/*
 * Describes one Bluetooth device entry, holding its name, address, bond state and whether it is
 * selected.
 */
package com.quadalio.payment.common.bean;

public class BluetoothItem {

    private String name;
    private String address;
    private int bondState;
    private boolean bSelected;

    /**
     * This is the only constructor, so every item is created with all four values. There is no
     * no-argument form.
     */
    public BluetoothItem(String name, String address, int bondState, boolean bSelected) {
        this.name = name;
        this.address = address;
        this.bSelected = bSelected;
        this.bondState = bondState;
    }

    public String getAddress() {
        return address;
    }

    public int getBondState() {
        return bondState;
    }

    public String getName() {
        return name;
    }

    /**
     * Under bean conventions the property is named selected, even though the field is bSelected.
     */
    public boolean isSelected() {
        return bSelected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        bSelected = selected;
    }

}
