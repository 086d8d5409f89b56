<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- One help topic (a TEMA of dumbo7/ayuda/modules) as an HTML page; help = the topic file -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:param name="help"/>
  <xsl:template match="/">
    <html>
      <head><title>Ayuda de Dumbo: <xsl:value-of select="TEMA/@TITULO"/></title></head>
      <body>
        <xsl:apply-templates select="TEMA"/>
        <p><a href="dumbo7.Dumbo7?module=dumbo7/ayuda&amp;action=muestraAyudaPDF&amp;file={$help}">PDF</a></p>
      </body>
    </html>
  </xsl:template>
  <xsl:template match="TEMA">
    <h1 id="{@ID}"><xsl:value-of select="@TITULO"/></h1>
    <xsl:for-each select="PARRAFO"><p><xsl:value-of select="."/></p></xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
