// Stand-in for the MSA device identifier (OAID) SDK's listener, told whether the device supports
// the identifiers and handed their supplier.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
