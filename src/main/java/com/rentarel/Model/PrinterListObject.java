/*
 * Holds one printer as three strings, a name, an address and PrinterAll, each null until set.
 * PrinterAll is stored on its own and is never built from the other two.
 */
package com.rentarel.Model;

public class PrinterListObject {
    private String PrinterName;
    private String PrinterAddress;
    private String PrinterAll;

    public String getPrinterName() {
        return PrinterName;
    }

    public void setPrinterName(String printerName) {
        PrinterName = printerName;
    }

    public String getPrinterAddress() {
        return PrinterAddress;
    }

    public void setPrinterAddress(String printerAddress) {
        PrinterAddress = printerAddress;
    }

    public String getPrinterAll() {
        return PrinterAll;
    }

    public void setPrinterAll(String printerAll) {
        PrinterAll = printerAll;
    }
}
