/*
 * A plain bean for one row of the ADDRESS_BOOK_DATA table: AddressBookDataDao builds it through
 * the four-argument constructor when reading, and reads its getters when binding an insert or
 * update.
 */
package com.midanor.dtdataengine.local.entity;

import java.util.Date;

/**
 * One recently called number of the citizen address book, with its department and the time.
 */
public class AddressBookData {
    /**
     * Primary key of the row. The DAO never assigns one and keeps this value after an insert, so
     * it must be set before saving.
     */
    private String id;
    private String telephone;
    private String department;
    /**
     * Stored in the DATE column as milliseconds. A null date is written as SQL NULL and reads back
     * as null.
     */
    private Date date;

    public AddressBookData() {
    }

    /**
     * The argument order matches the columns ID, TELEPHONE, DEPARTMENT, DATE, in the order
     * AddressBookDataDao.readEntity passes them.
     */
    public AddressBookData(String id, String telephone, String department, Date date) {
        this.id = id;
        this.telephone = telephone;
        this.department = department;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
