<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The applications as an HTML page: title from the dictionary (or the titulo parameter), one row each, the pages -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="titulo"/>
  <xsl:param name="action"/>
  <xsl:template match="/">
    <xsl:variable name="dic" select="XMLROOT/DICTIONARY/KEY[@NAME='aplicaciones']/@VALUE"/>
    <html>
      <head><title><xsl:value-of select="$titulo"/></title></head>
      <body>
        <h1><xsl:choose><xsl:when test="$dic"><xsl:value-of select="$dic"/></xsl:when><xsl:otherwise><xsl:value-of select="$titulo"/></xsl:otherwise></xsl:choose></h1>
        <p class="accion"><xsl:value-of select="$action"/></p>
        <xsl:for-each select="XMLROOT/DATA/aplicaciones">
          <p class="pagina"><xsl:value-of select="/XMLROOT/DICTIONARY/KEY[@NAME='pagina']/@VALUE"/><xsl:text> </xsl:text><xsl:value-of select="@pagina"/> / <xsl:value-of select="count(pagina)"/></p>
          <table>
            <xsl:for-each select="aplicacion">
              <tr><td><xsl:value-of select="@codigo"/></td><td><xsl:value-of select="@descripcion"/></td></tr>
            </xsl:for-each>
          </table>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
