<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The applications as an SVG bar per application (transcoded to PNG): width 200, one 20 px row each -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/2000/svg">
  <xsl:template match="/">
    <svg width="200" height="{20 * count(XMLROOT/DATA/aplicaciones/aplicacion)}">
      <xsl:for-each select="XMLROOT/DATA/aplicaciones/aplicacion">
        <rect x="0" y="{20 * (position() - 1)}" width="{20 * string-length(@codigo)}" height="18" fill="blue"/>
        <text x="2" y="{20 * position() - 5}" font-size="12" fill="white"><xsl:value-of select="@codigo"/></text>
      </xsl:for-each>
    </svg>
  </xsl:template>
</xsl:stylesheet>
