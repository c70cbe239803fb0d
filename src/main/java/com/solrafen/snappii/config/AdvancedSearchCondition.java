/*
 * Operators for WhereItem conditions; EQUALS is the only one defined.
 */
package com.solrafen.snappii.config;

public enum AdvancedSearchCondition {
    EQUALS
}
