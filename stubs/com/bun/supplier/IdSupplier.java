// Stand-in for the MSA device identifier (OAID) SDK's supplier of the identifiers.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
