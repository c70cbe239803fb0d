/*
 * Exposes, through one getter, the FieldId a control carries.
 */
package com.solrafen.snappii.config.controls;

import com.solrafen.snappii.config.FieldId;

public interface HasFieldId {

    FieldId getFieldId();
}
