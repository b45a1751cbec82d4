package com.km.app.home.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a permission request: result 0 nothing asked (granted or asked before), 1
 * granted, 2 denied, 3 denied for good; with a description and the permissions concerned.
 */
public class PermissionResultEntity {
    public int result;
    public String message;
    public List<String> permissions;

    public static PermissionResultEntity newInstance(int result, String message, List<String> permissions) {
        PermissionResultEntity entity = new PermissionResultEntity();
        entity.result = result;
        entity.message = message;
        entity.permissions = permissions == null ? new ArrayList<String>() : permissions;
        return entity;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
