package com.zalmevel.app.businesskit.model;

import java.util.List;

/** One page of the server's address book (the reply's data). */
public class AddressBookListBean {

    private List<AddressBook> data;

    public List<AddressBook> getData() {
        return data;
    }
}
