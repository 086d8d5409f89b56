<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The applications for the output "imprimir": a heading and one paragraph each -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <html><body><h1>Para imprimir</h1><xsl:for-each select="//aplicacion"><p><xsl:value-of select="@codigo"/></p></xsl:for-each></body></html>
  </xsl:template>
</xsl:stylesheet>
