/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.melvabex.imbizcomponent.entity;

public class PlaceholderEntity {
}
