<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- First pass of the XFORMS output: the form's instance (the applications) and its controls; the
     framework's template telrotec/frameweb/xml/templates/xforms.xsl makes the XHTML page of it -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xf="http://www.w3.org/2002/xforms">
  <xsl:template match="/">
    <FORM TITLE="{XMLROOT/DICTIONARY/KEY[@NAME='aplicaciones']/@VALUE}" ACTION="detalle">
      <INSTANCE>
        <aplicaciones>
          <xsl:for-each select="XMLROOT/DATA/aplicaciones/aplicacion">
            <aplicacion codigo="{@codigo}"><xsl:value-of select="@descripcion"/></aplicacion>
          </xsl:for-each>
        </aplicaciones>
      </INSTANCE>
      <xsl:for-each select="XMLROOT/DATA/aplicaciones/aplicacion">
        <xf:input ref="aplicacion[{position()}]"><xf:label><xsl:value-of select="@codigo"/></xf:label></xf:input>
      </xsl:for-each>
    </FORM>
  </xsl:template>
</xsl:stylesheet>
