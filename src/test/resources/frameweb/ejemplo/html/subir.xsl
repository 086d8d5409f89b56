<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- What was uploaded: the file name, its length and its text -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <html><body>
      <xsl:for-each select="XMLROOT/DATA/aplicaciones">
        <p class="fichero"><xsl:value-of select="@fichero"/></p>
        <p class="longitud"><xsl:value-of select="@longitud"/></p>
        <pre><xsl:value-of select="contenido"/></pre>
      </xsl:for-each>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
