<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The applications as a sheet Excel opens (an HTML table): title from the dictionary, one row each -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/">
    <table>
      <tr><th colspan="2"><xsl:value-of select="XMLROOT/DICTIONARY/KEY[@NAME='aplicaciones']/@VALUE"/></th></tr>
      <xsl:for-each select="XMLROOT/DATA/aplicaciones/aplicacion">
        <tr><td><xsl:value-of select="@codigo"/></td><td><xsl:value-of select="@descripcion"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
