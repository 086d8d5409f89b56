<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Second pass of the XFORMS output: the action's stylesheet gives a FORM[@TITLE,@ACTION] with its
     INSTANCE (the data) and its XForms controls; this makes the XHTML + XForms page of it, whose
     submission posts the instance to the FORM's action of the same module. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns="http://www.w3.org/1999/xhtml" xmlns:xf="http://www.w3.org/2002/xforms">
  <xsl:output method="xml" encoding="ISO-8859-1" indent="yes"/>
  <xsl:param name="servlet"/>
  <xsl:param name="module"/>
  <xsl:param name="action"/>
  <xsl:template match="FORM">
    <xsl:variable name="destino"><xsl:choose><xsl:when test="@ACTION"><xsl:value-of select="@ACTION"/></xsl:when><xsl:otherwise><xsl:value-of select="$action"/></xsl:otherwise></xsl:choose></xsl:variable>
    <html>
      <head>
        <title><xsl:value-of select="@TITLE"/></title>
        <xf:model>
          <xf:instance><xsl:copy-of select="INSTANCE/*"/></xf:instance>
          <xf:submission id="enviar" method="post" action="{$servlet}?module={$module}&amp;action={$destino}"/>
        </xf:model>
      </head>
      <body>
        <h1><xsl:value-of select="@TITLE"/></h1>
        <xsl:copy-of select="*[not(self::INSTANCE)]"/>
        <xf:submit submission="enviar"><xf:label>OK</xf:label></xf:submit>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
