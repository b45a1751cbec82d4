package com.dalsavel.reader.loading.model.entity;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * Reply with what the install is known to prefer: the reading preference and the gender.
 */
public class FirstInstallEntity extends BaseGenericResponse<FirstInstallEntity.FirstInstallData> {

    public static class FirstInstallData implements INetEntity {
        public String read_preference;
        public String gender;

        public String getRead_preference() {
            return read_preference;
        }

        public String getGender() {
            return gender;
        }
    }
}
