package com.zalneren.chipapp.model;

/**
 * Only the element type of PaymentRequestActivity's unused contactsListModels list.
 */
public class ContactsListModel {
}
