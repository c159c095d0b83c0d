/*
 * Holds a third-party supplier configuration as two strings, a supplier type and a connector type,
 * with plain getters and setters and no checks on either value.
 */
package com.lorvivia.zjh.bridge;

/**
 * 第三方供应商配置 vo
 */
public class ProjectSupplierConfigListVO
{

    private String supplierType;
    private String connectorType;



    public String getConnectorType()
    {
        return connectorType;
    }

    public String getSupplierType()
    {
        return supplierType;
    }

    public void setConnectorType(String connectorType)
    {
        this.connectorType = connectorType;
    }

    public void setSupplierType(String supplierType)
    {
        this.supplierType = supplierType;
    }

 
}
